/*
 * Declares an empty abstract class with no fields or methods, so it cannot be instantiated.
 */
package com.evtavio.androidaudiomobplugin;

abstract public class PluginPlaceholderBravo {
}
