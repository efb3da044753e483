package com.norvilor.nurum.contents.objects;

/**
 * A content item carried in a handler message (msg.obj, alone or in a list).
 */
public class ContentObject {
}
