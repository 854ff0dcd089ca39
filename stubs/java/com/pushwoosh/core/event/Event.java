// Stand-in for Pushwoosh's Event: the marker type of what is posted on the EventBus.
package com.pushwoosh.core.event;

public interface Event {
}
