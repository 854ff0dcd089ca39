// Stand-in for Pushwoosh's Storage: the SDK's shared storage object, made and handed out by
// Environment; the project calls nothing on it.
package com.pushwoosh.internal.utils;

public class Storage {
}
