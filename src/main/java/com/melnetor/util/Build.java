/*
 * Holds one compile-time flag, SNS_SHARE_ON, fixed to true.
 */
package com.melnetor.util;

public class Build {
	final static public boolean SNS_SHARE_ON = true;
}
