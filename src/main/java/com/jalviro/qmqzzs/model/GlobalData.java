/*
 * Mutable holder for one keyed value, which can be stored as a string, boolean, int, long, float
 * or date. dataType records which kind applies, but the setters and getters do no checks, so
 * nothing ties the filled fields to dataType. The protected time field has its own accessors and
 * is left out of toString.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.qmqzzs.enums.DataType;

import java.util.Date;

/**
 * 全局数据
 *
 */
public final class GlobalData {

    /**
     * 键值
     */
    private String key;

    /**
     * 字符串值
     */
    private String value;

    /**
     * 布尔值
     */
    private boolean flag;

    /**
     * 整数值
     */
    private int count;

    /**
     * 日期值
     */
    private Date date;

    /**
     * 长整数值
     */
    private long number;

    /**
     * 浮点值
     */
    private float ratio;

    /** 
     * 全局数据类型 
     */
    private DataType dataType;

    /**
     * Unlike the other fields, time is protected and has no label; it does not appear in toString.
     */
    protected long time;

    public String getKey() {
        return key;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getCount() {
        return count;
    }

    public Date getDate() {
        return date;
    }

    public long getNumber() {
        return number;
    }

    public float getRatio() {
        return ratio;
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // The labels mStr, mBoolean, mInt, mDate, mLong and mFloat stand for value, flag, count,
        // date, number and ratio, so logs use these names rather than the field names.
        return "GlobalData{" +
                "key='" + key + '\'' +
                ", mStr='" + value + '\'' +
                ", mBoolean=" + flag +
                ", mInt=" + count +
                ", mDate=" + date +
                ", mLong=" + number +
                ", mFloat=" + ratio +
                ", dataType=" + dataType +
                '}';
    }
    
}
