/*
 * Entity that afinal's annotations map to table CM_CARD_BIN_BANK, keyed by an int id, with
 * bank_id, clear_bank_no and dept_no strings. It shares the field name dept_no with BankCardbin
 * and bank_id and clear_bank_no with BankIbps.
 */
package com.tellanix.m.db.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="CM_CARD_BIN_BANK")
public class BankCardbinBank {
	 @Id
    private int id;
    	private String bank_id;
    	private String clear_bank_no;
    	private String dept_no;
	 
 
	public String getBank_id() {
		return bank_id;
	}
	public String getClear_bank_no() {
		return clear_bank_no;
	}
	public String getDept_no() {
		return dept_no;
	}
	public int getId() {
		return id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public void setClear_bank_no(String clear_bank_no) {
		this.clear_bank_no = clear_bank_no;
	}
	public void setDept_no(String dept_no) {
		this.dept_no = dept_no;
	}
	public void setId(int id) {
		this.id = id;
	}  
    
	
}
