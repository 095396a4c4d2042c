package com.braretix.headline.event;

/** The user has signed in: screens refresh what depends on the user. */
public class TagRefreshEvent {
}
