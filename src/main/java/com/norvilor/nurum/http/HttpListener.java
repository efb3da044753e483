/*
 * Callbacks for finished HTTP requests, delivering either a text body or file data.
 */
package com.norvilor.nurum.http;

public interface HttpListener {
	
	void OnReceiveHttpResponse(int statusCode, String responseString,int requestID);
	void OnReceiveFileResponse(int statusCode, String filePath, String fileName, String fileData, int requestID);
}
