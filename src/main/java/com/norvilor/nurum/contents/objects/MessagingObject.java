/*
 * Declares an empty class with no fields, constructor body or methods.
 */
package com.norvilor.nurum.contents.objects;

public class MessagingObject {
}
