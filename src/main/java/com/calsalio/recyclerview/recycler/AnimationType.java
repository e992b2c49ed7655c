/*
 * Five animation kinds a caller can choose between: alpha, scale, and slides from bottom, left or
 * right.
 */
package com.calsalio.recyclerview.recycler;

/**
 * Animation type.
 */
public enum  AnimationType {
    ALPHA,
    SCALE,
    SLIDE_FROM_BOTTOM,
    SLIDE_FROM_LEFT,
    SLIDE_FROM_RIGHT,
}
