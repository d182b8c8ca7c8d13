/*
 * Holds one SMS row as final boxed values, any of which may be null, and defines equality, hashing
 * and a log string over them. Equality and hashing look only at smsId and type. Two instances read
 * from the same row but with a different body or read state therefore count as the same message in
 * sets and maps.
 */
package com.v3d.equalcore.internal.provider.impl.sms;

/**
 * Wrapper class around an SMS message
 */
public class SmsMessage2 {

    public final Integer smsId;
    public final Long date;
    public final String address;
    public final Integer type;
    public final Integer status;
    public final Integer errorCode;
    public final Integer threadId;
    public final Integer person;
    public final Integer protocol;
    public final Boolean read;
    public final Boolean replyPathPresent;
    public final String subject;
    public final Boolean locked;
    public final String body;
    public final Long subId;

    /**
     * Arguments arrive in a different order from the field declarations: threadId is second, date
     * fifth and subId last. Several neighbouring parameters share a type, so a swapped argument
     * still compiles and must be caught by following this parameter order.
     */
    public SmsMessage2(Integer smsId, Integer threadId, String address, Integer person, Long date, Integer protocol, Boolean read, Integer status, Integer type, Boolean replyPathPresent, String subject, String body, Boolean locked, Integer errorCode, Long subId) {
        this.smsId = smsId;
        this.date = date;
        this.address = address;
        this.type = type;
        this.status = status;
        this.errorCode = errorCode;
        this.threadId = threadId;
        this.person = person;
        this.protocol = protocol;
        this.read = read;
        this.replyPathPresent = replyPathPresent;
        this.subject = subject;
        this.body = body;
        this.locked = locked;
        this.subId = subId;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    public Integer getSmsId() {
        return smsId;
    }

    public Long getSubId() { return subId; }

    public Integer getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a plain SmsMessage2, even
        // when its id and type match.
        if (o == null || SmsMessage2.class != o.getClass()) return false;

        SmsMessage2 that = (SmsMessage2) o;

        // Two null ids match, while a null id and a non-null id do not. The same rule then applies
        // to type.
        if (smsId != null ? !smsId.equals(that.smsId) : that.smsId != null) return false;
        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        // Combines only the two fields that equals uses, counting null as 0. For smsId 7 and type
        // 2, Integer hashes are the values themselves, giving 31 * 7 + 2 = 219.
        int result = smsId != null ? smsId.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {

        // Emits every field, including address and body, as comma-separated label=value pairs in a
        // fixed order. Nulls print as the text null, and replyPathPresent is labelled mReply.
        StringBuilder logSmsBuilder = new StringBuilder();
        logSmsBuilder.append("smsId=");
        logSmsBuilder.append(smsId);
        logSmsBuilder.append(", Date=");
        logSmsBuilder.append(date);
        logSmsBuilder.append(", Address=");
        logSmsBuilder.append(address);
        logSmsBuilder.append(", Type=");
        logSmsBuilder.append(type);
        logSmsBuilder.append(", Status=");
        logSmsBuilder.append(status);
        logSmsBuilder.append(", Error=");
        logSmsBuilder.append(errorCode);
        logSmsBuilder.append(", ThreadID=");
        logSmsBuilder.append(threadId);
        logSmsBuilder.append(", Person=");
        logSmsBuilder.append(person);
        logSmsBuilder.append(", Protocol=");
        logSmsBuilder.append(protocol);
        logSmsBuilder.append(", Read=");
        logSmsBuilder.append(read);
        logSmsBuilder.append(", mReply=");
        logSmsBuilder.append(replyPathPresent);
        logSmsBuilder.append(", Subject=");
        logSmsBuilder.append(subject);
        logSmsBuilder.append(", Locked=");
        logSmsBuilder.append(locked);
        logSmsBuilder.append(", Body=");
        logSmsBuilder.append(body);
        logSmsBuilder.append(", SubId=");
        logSmsBuilder.append(subId);
        return logSmsBuilder.toString();
    }

}
