/*
 * Lists transaction kinds, each with a readable label and a one-byte code.
 * MiniAtmPayment.getRequestCode gives request codes only to WITHDRAWAL and INQUIRY.
 */
package com.mr.mini.atm;

import java.io.Serializable;

public enum TransactionType implements Serializable {
	DEBIT("Debit", (byte)0x00),
	WITHDRAWAL("Withdrawal", (byte)0x01),
	REFUND("Refund", (byte)0x02),
	PURCHASE_CASHBACK("Purchase cashback", (byte)0x09),
	CANCELLATION("Cancellation", (byte)0x0a),
	MANUAL_CASH("Manual cash", (byte)0x0c),
	CREDIT("Credit", (byte)0x14),
	EMV_CVM_CONDITION_CASH("EMV CVM cash", (byte)0x17),
	INQUIRY("Inquiry",(byte)0x1e);
	
	private TransactionType(String label, byte code){
		this.label = label;
		this.code = code;
	}
	
	private String label;
	
	private byte code;
	
	public String getLabel(){
		return this.label;
	}
	
	public byte getCode(){
		return this.code;
	}
}
