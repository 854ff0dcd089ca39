// Stand-in for the preferences store's ErrorHandler (vendored in Pushwoosh): told of errors while a
// store is built.
package com.pushwoosh.vendor.prefs.store.builder;

public interface ErrorHandler {

    void onError(Exception e);
}
