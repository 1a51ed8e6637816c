// Stand-in for AgentWeb's DefaultWebClient, called members only: how links to other apps open.
package com.just.agentweb;

/**
 * In the library, DefaultWebClient is itself a WebViewClient that handles links to other apps;
 * here it only carries the enum, and that handling sits in WebViewClient.
 */
public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
