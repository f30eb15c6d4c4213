/*
 * Entity that afinal's annotations map to table CM_CARD_BIN, with an int id as key and string
 * fields for bin_no, card name, card number, card type and dept name and number. Each field has a
 * plain getter and setter and no checks.
 */
package com.tellanix.m.db.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="CM_CARD_BIN")
public class BankCardbin {
	 @Id
    private int id;
    private String bin_no;
    private String card_name;
    private String card_no;
    private String card_type;
    private String dept_name;
    private String dept_no;
    
 
	 
	public String getBin_no() {
		return bin_no;
	}
	public String getCard_name() {
		return card_name;
	}
	public String getCard_no() {
		return card_no;
	}
	public String getCard_type() {
		return card_type;
	}
	public String getDept_name() {
		return dept_name;
	}
	public String getDept_no() {
		return dept_no;
	}
	public int getId() {
		return id;
	}
	public void setBin_no(String bin_no) {
		this.bin_no = bin_no;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}
	public void setDept_no(String dept_no) {
		this.dept_no = dept_no;
	}
	public void setId(int id) {
		this.id = id;
	}  
    
	
}
