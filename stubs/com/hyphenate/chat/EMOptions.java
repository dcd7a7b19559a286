/*
 * Plain stand-in for the Easemob SDK's EMOptions (com.hyphenate.chat): the video service is not
 * rebuilt here.
 */
package com.hyphenate.chat;

public class EMOptions {
}
