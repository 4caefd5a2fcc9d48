/*
 * Keeps the success payload as raw JSON text, without mapping it to a model.
 */
package com.obrinor.gps.response;

/*
 * 返回文本字符串的Response
 */
public class TextResponse extends ApiResponse {
	private String text;
	public String getText(){
		return text;
	}
	
	@Override
	public void parseData(String data){
		text = data;
	}
}
