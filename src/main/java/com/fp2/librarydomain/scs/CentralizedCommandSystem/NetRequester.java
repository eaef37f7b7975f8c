/*
 * Sends a request and reports its typed response through either a BaseRequestListener or a
 * Callbacker, depending on which overload is called.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;

public interface NetRequester {
    <_Request_, _Response_> void execute(_Request_ request, BaseRequestListener<_Response_> listener);
    <_Request_,  _Response_> void execute(_Request_ request, Callbacker<_Response_> callbacker);

}
