/*
 * Serializable record of six numbers with a type, a count, a date label and an id, plus a separate
 * check record made of a date, an inning and a seven-slot array. Its statistics methods count
 * even, odd, high (23 and up), low and consecutive numbers and sum the six values. A value of 0
 * marks an empty slot: the type-only constructor fills all six with 0, and the even and low counts
 * skip zeros.
 */
package com.norvilor.nurum.action.activity;

import java.io.Serializable;

public class ActionActivityLottoGenNumberNumber implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String date;
	private int count;
	public int[] value;
	private int id;
    private String check_date; 
	private int check_inning;
    private int[] check_value;

	/**
	 * Leaves date null and id 0.
	 */
	public ActionActivityLottoGenNumberNumber(int type) {
		count = 0;
		this.type = type;
		value = new int[6];
		value[0] = 0;
		value[1] = 0;
		value[2] = 0;
		value[3] = 0;
		value[4] = 0;
		value[5] = 0;
	}

	/**
	 * Every constructor that takes values copies indexes 0 to 5, so the caller's array must hold
	 * at least six entries. Later changes to that array do not reach this object.
	 */
	public ActionActivityLottoGenNumberNumber(int type, int[] values, int count)
    {
        this.count = count;
        this.type = type;
        this.value = new int[6];
        this.value[0] = values[0];
        this.value[1] = values[1];
        this.value[2] = values[2];
        this.value[3] = values[3];
        this.value[4] = values[4];
        this.value[5] = values[5];
    }

	public ActionActivityLottoGenNumberNumber(int type, int[] values, int count, String date) {
		this.date = date;
		this.count = count;
		this.type = type;
		value = new int[6];
		value[0] = values[0];
		value[1] = values[1];
		value[2] = values[2];
		value[3] = values[3];
		value[4] = values[4];
		value[5] = values[5];
	}

	public ActionActivityLottoGenNumberNumber(int type, int[] values, int count, String date, int id) {
		this.id = id;
		this.date = date;
		this.count = count;
		this.type = type;
		value = new int[6];
		value[0] = values[0];
		value[1] = values[1];
		value[2] = values[2];
		value[3] = values[3];
		value[4] = values[4];
		value[5] = values[5];
	}
	
	public String getCheck_Date() {
	    return check_date;
	}
	
	public int getCheck_Inning() {
	    return check_inning;
	}
	
	public int[] getCheck_Value() {
	    return check_value;
	}
	
	public int getCount() {
		return count;
	}

	public int getData(int index) {
		return value[index];
	}

	/**
	 * Returns the internal array itself, so a caller writing into it changes this object.
	 */
	public int[] getDataArray() {
		return value;
	}

	public String getDate() {
		return date;
	}

	public int getID() {
		return id;
	}

	/**
	 * Types 1 to 3 return fixed labels, type 4 returns the count followed by a fixed suffix, and
	 * any other type returns "??".
	 */
	public String getTitle() {
		switch (type) {
			case 1:
				return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd";
			case 2:
				return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd";
			case 3:
				return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd";
			case 4:
				return count+"\ufffd\ufffd :";
			
		}
		return "??";
	}

	public int getType() {
		return type;
	}

	public int get_Even_Count()
    {
        int even_count =0;
        for (int i=0; i<6; i++)
        {
            // A zero slot is even but is skipped, so {0,0,0,0,0,2} counts 1.
            if (value[i]%2 == 0 && value[i]!=0) 
            {
                even_count++;
            }
        }
        return even_count;
    }

	public int get_High_Count()
    {
        int high_count =0;
        for (int i=0; i<6; i++)
        {
             if (value[i]>=23) high_count++;
        }
        return high_count;
    }

	public int get_Low_Count()
    {
        int low_count =0;
        for (int i=0; i<6; i++)
        {
             if(value[i]<23 && value[i]!=0) low_count++;
        }
        return low_count;
    }

	public int get_Odd_Count()
    {
        int odd_count =0;
        for (int i=0; i<6; i++)
        {
            // Zero is even, so empty slots never count as odd.
            if (value[i]%2!=0 ) 
            {
                odd_count++;
            }
        }
        return odd_count;
    }
	public int get_Successive()
    {
        int successive =0;
        // Compares each value with the next one, so the result is only meaningful for ascending
        // values. For example, {1,2,3,10,11,20} gives 3.
        for (int i=0; i<5; i++)
        {
             if(value[i]==(value[i+1]-1)) successive++;
        }
        return successive;
    }

	public int get_Total()
    {
        int total =0;
        for (int i=0; i<6; i++)
        {
            total+= value[i];
        }
        return total;
    }

	/**
	 * Sets the check record to an empty date, inning 0 and seven zeros.
	 */
	public void reset_checkValues() 
    {
        check_date = "";
        check_inning = 0;
        check_value = new int[7];
        check_value[0] = 0;
        check_value[1] = 0;
        check_value[2] = 0;
        check_value[3] = 0;
        check_value[4] = 0;
        check_value[5] = 0;
        check_value[6] = 0;
    }
	
	public void setCheck_Date(String value) {
	    this.check_date = value;
	}
	public void setCheck_Inning(int value) {
	    this.check_inning = value;
	}
	
	/**
	 * Stores the caller's array reference without copying it.
	 */
	public void setCheck_Value(int[] value) {
	    this.check_value = value;
	}
}
