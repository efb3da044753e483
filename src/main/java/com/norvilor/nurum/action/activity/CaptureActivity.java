/*
 * Declares an empty class with no members.
 */
package com.norvilor.nurum.action.activity;

public class CaptureActivity {
}
