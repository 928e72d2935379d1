package com.calderio.colorful.logic.utils;

/**
 * Declares an empty abstract class with no members.
 */
public abstract class c_2 {
}
