/*
 * Wraps a response code, a result string and a message holding one WealModel.WealInfo.
 */
package com.obrinor.gps.model;

public class WealInfoByid {


	public Mymessage message;
	
	public String code;
	
	public String result;

	
	public class Mymessage{
		
		public WealModel.WealInfo weal;
	}

}
