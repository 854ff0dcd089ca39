// Stand-in for Pushwoosh's preferences Tracker: Environment keeps one and hands it out; the project
// calls nothing on it.
package com.pushwoosh.core.environment.preferences.tracking;

public class Tracker {
}
