package com.dravenix.app;

/** Held by both fetch tasks, which call nothing on it. */
public class BCL {
}
