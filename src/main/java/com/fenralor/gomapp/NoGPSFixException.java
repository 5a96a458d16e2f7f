/*
 * Checked exception with no members of its own; only its type matters.
 */
package com.fenralor.gomapp;

public class NoGPSFixException extends Exception{
}
