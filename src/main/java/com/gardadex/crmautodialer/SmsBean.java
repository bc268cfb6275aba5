package com.gardadex.crmautodialer;

/**
 * The type of MainActivity's message list; it holds nothing yet.
 */
public class SmsBean {
}
