// Stand-in for the Hyphenate IM SDK's EMMessageBody: in-process, no network.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
