/*
 * Stand-in for the com.melmenix.library row description, which cannot be had here; LeftFragment
 * uses none of its members.
 */
package com.melmenix.library.helpers;

public class AdapterParams {
}
