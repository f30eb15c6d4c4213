/*
 * Entity that afinal's annotations map to table CM_IBPS_BANK, keyed by an int id, with bank id,
 * bank name, clearing bank name and number, and is_hot and bank_rank flags. All are held as
 * strings with plain getters and setters, and toString prints every field for logging.
 */
package com.tellanix.m.db.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="CM_IBPS_BANK")
public class BankIbps {
	
	 @Id
    private int id;
    private String bank_id;
    private String clear_bank_no;
    private String bank_name;
    private String clear_bank_name;
    /**
     * Kept as a String, so any comparison on it or on bank_rank is a text comparison, not a number
     * or boolean test.
     */
    private String is_hot;
    private String bank_rank;
	public String getBank_id() {
		return bank_id;
	}
	public String getBank_name() {
		return bank_name;
	}
	public String getBank_rank() {
		return bank_rank;
	}
	public String getClear_bank_name() {
		return clear_bank_name;
	}
	public String getClear_bank_no() {
		return clear_bank_no;
	}
	public int getId() {
		return id;
	}
	public String getIs_hot() {
		return is_hot;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public void setBank_rank(String bank_rank) {
		this.bank_rank = bank_rank;
	}
	public void setClear_bank_name(String clear_bank_name) {
		this.clear_bank_name = clear_bank_name;
	}
	public void setClear_bank_no(String clear_bank_no) {
		this.clear_bank_no = clear_bank_no;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}
	/**
	 * Quotes each string field but not the int id. A null field prints as 'null'.
	 */
	@Override
	public String toString() {
		return "BankIbps{" +
				"id=" + id +
				", bank_id='" + bank_id + '\'' +
				", clear_bank_no='" + clear_bank_no + '\'' +
				", bank_name='" + bank_name + '\'' +
				", clear_bank_name='" + clear_bank_name + '\'' +
				", is_hot='" + is_hot + '\'' +
				", bank_rank='" + bank_rank + '\'' +
				'}';
	} 
}
