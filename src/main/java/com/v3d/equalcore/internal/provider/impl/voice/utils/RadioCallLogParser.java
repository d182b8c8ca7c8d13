/*
 * Turns radio-interface log lines into voice call state and call failure reports for a
 * VoiceHandler. The constructor starts a LogcatMonitor on the radio buffer and registers three
 * line patterns. GET_CURRENT_CALLS lines become lists of VoiceCallInfo. LAST_CALL_FAIL_CAUSE lines
 * become numeric error codes or text fail reasons. UNSOL_CALL_PROGRESS_INFO lines are rewritten
 * into one of those two formats and fed back through the same parsers. The latest codes, reasons
 * and their log timestamp are kept in fields, which the get methods copy out.
 */
package com.v3d.equalcore.internal.provider.impl.voice.utils;

import android.content.Context;
import android.text.TextUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.voice2.VoiceKpiProvider2.VoiceHandler;
import com.v3d.equalcore.internal.utils.logcat.LogListener;
import com.v3d.equalcore.internal.utils.logcat.LogcatMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RadioCallLogParser {

    /**
     * Runs for the life of this parser and is stopped only by release().
     */
    public LogcatMonitor radioLogMonitor;

    public VoiceHandler listener;

    /**
     * Latest results of the fail-cause parsers. Each parse overwrites these fields, and
     * getErrorCodes and getFailReasons read copies of them.
     */
    public ArrayList<Integer> errorCodes;
    public ArrayList<String> failReasons;
    /**
     * Log timestamp of whichever fail-cause parse ran last; it is shared by errorCodes and
     * failReasons.
     */
    public long errorTimestamp;

    public RadioCallLogParser(Context context, VoiceHandler listener) {
        this.listener = listener;

        // Logcat filter specs: "RILJ:*" keeps every level of the RILJ tag and "*:S" silences all
        // other tags.
        radioLogMonitor = new LogcatMonitor(context, "radio", new String[]{"RILJ:*", "*:S"}, true);
        radioLogMonitor.addListener(".*D/RILJ .*< GET_CURRENT_CALLS.*", new LogListener() {
            @Override
            public void onLine(long timestamp, String line) {
                parseCurrentCalls(timestamp, line);
            }
        });
        // The same response prefix comes in three shapes, chosen by content: a LastCallFailCause
        // object, a CommandException, or the plain "{code}" form.
        radioLogMonitor.addListener(".*D/RILJ .*< LAST_CALL_FAIL_CAUSE.*", new LogListener() {
            @Override
            public void onLine(long timestamp, String line) {
                if (line.contains("com.android.internal.telephony.LastCallFailCause")) {
                    parseCauseCodes(timestamp, line);
                } else if (line.contains("com.android.internal.telephony.CommandException")) {
                    parseCommandException(timestamp, line);
                } else {
                    parseLastCallFailCause(timestamp, line);
                }
            }
        });
        radioLogMonitor.addListener(".*V/RILJ .*< UNSOL_CALL_PROGRESS_INFO.*", new LogListener() {
            @Override
            public void onLine(long timestamp, String line) {
                parseCallProgressInfo(timestamp, line);
            }
        });
    }

    /**
     * Takes the first brace group as one code or a comma list. For example "{16, 31}" gives [16,
     * 31]. Entries that are not numbers are logged and skipped. A line with no braces still sends
     * an empty list.
     */
    private void parseLastCallFailCause(long timestamp, String line) {
        EQLog.v("V3D-EQ-VOICE-SLM", "Found LAST_CALL_FAIL_CAUSE (" + line + ")");
        Matcher m = Pattern.compile("\\{(.*?)\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(line);
        ArrayList<Integer> codeError = new ArrayList<>();
        if (m.find()) {
            String errorCode = m.group(1);
            if (errorCode != null && !TextUtils.isEmpty(errorCode)) {
                if (errorCode.indexOf(",") != -1) {
                    EQLog.i("V3D-EQ-VOICE-SLM", "More than one code has returned from the radio (" + errorCode + ")");
                    String[] codesTab = errorCode.split(",");

                    for (String code : codesTab) {
                        try {
                            codeError.add(Integer.parseInt(code.trim()));
                        } catch (Exception e1) {
                            EQLog.i("V3D-EQ-VOICE-SLM", "The code returned isn't a number (" + code + ")");
                        }
                    }
                } else {
                    try {
                        codeError.add(Integer.parseInt(errorCode.trim()));
                    } catch (Exception e1) {
                        EQLog.i("V3D-EQ-VOICE-SLM", "The code returned isn't a number (" + errorCode + "), force to -1");
                    }
                }
            } else {
                EQLog.w("V3D-EQ-VOICE-SLM", "Reason for the failure call found but is empty");
            }
        } else {
            EQLog.w("V3D-EQ-VOICE-SLM", "No reason found for this call fail");
        }

        // The field is replaced even when the list is empty, so after an unparsable line
        // getErrorCodes returns an empty list rather than null.
        this.errorCodes = codeError;
        this.errorTimestamp = timestamp;
        listener.sendErrorIds(codeError);
    }

    /**
     * Reads every "causeCode:" and "vendorCause:" value on the line. Numeric cause codes go to
     * sendErrorIds and vendor causes go to sendErrorNumbers.
     */
    private void parseCauseCodes(long timestamp, String line) {
        EQLog.v("V3D-EQ-VOICE-SLM", "Found LAST_CALL_FAIL_CAUSE : "+line);
        // Each capture includes its surrounding spaces. For cause codes these are stripped before
        // parsing, so " 16 " becomes 16. The vendor cause capture runs up to the space before the
        // next "[".
        Matcher mCauseCode = Pattern.compile("causeCode:( .*? )").matcher(line);
        Matcher mVendorCause = Pattern.compile("vendorCause:( .*? )\\[").matcher(line);
        ArrayList<String> vendorCauses = new ArrayList<>();
        ArrayList<Integer> causeCodes = new ArrayList<>();

        while (mCauseCode.find()) {
            try {
                causeCodes.add(Integer.parseInt(mCauseCode.group(1).replaceAll("\\s+", "")));
            } catch (Exception e){
                EQLog.w("V3D-EQ-VOICE-SLM", "Can't parse codeError : "+e.getMessage());
            }
        }

        while (mVendorCause.find()) {
            try {
                String causeCode = mVendorCause.group(1);
                if (!causeCode.equals("null")) {
                    vendorCauses.add(causeCode);
                }
            } catch (Exception e){
                EQLog.w("V3D-EQ-VOICE-SLM", "Can't parse vendorCause : "+e.getMessage());
            }
        }

        this.failReasons = vendorCauses;
        this.errorCodes = causeCodes;
        this.errorTimestamp = timestamp;

        // The two lists are reported independently, so a line with neither kind of value produces
        // two idle events.
        if(causeCodes.size() > 0) {
            listener.sendErrorIds(causeCodes);
        } else {
            listener.sendIdleEvent();
        }

        if(vendorCauses.size() > 0) {
            listener.sendErrorNumbers(vendorCauses);
        } else {
            listener.sendIdleEvent();
        }
    }

    /**
     * A progress-info line is treated as a fail cause when its brace group has ten or more fields.
     * Otherwise it is treated as a nine-field call description.
     */
    private void parseCallProgressInfo(long timestamp, String line) {
        EQLog.v("V3D-EQ-VOICE-SLM", "Found UNSOL_CALL_PROGRESS_INFO : "+line);
        // Group 4 is the tenth field; because of the trailing lazy match it also takes any later
        // fields, up to the closing brace.
        Matcher matcher = Pattern.compile("\\{(.*?),(.*?),.*?,.*?,.*?,(.*?),.*?,.*?,.*?,(.*?)\\}",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(line);
        StringBuilder sb = new StringBuilder();
        boolean found = false;
        while (matcher.find()) {
            // The tenth field is reported as a call fail cause
            sb.append("D/RILJ    (  188): [0675]< LAST_CALL_FAIL_CAUSE {");
            sb.append(matcher.group(4).trim()).append("}");
            // Wraps the field in a synthetic LAST_CALL_FAIL_CAUSE line so the plain "{code}"
            // parser handles it.
            parseLastCallFailCause(timestamp, sb.toString());
            found = true;
        }

        if (!found) {
            // Otherwise, rebuild the call information as a GET_CURRENT_CALLS line
            matcher = Pattern.compile("\\{(.*?),(.*?),(.*?),(.*?),(.*?),(.*?),(.*?),(.*?),(.*?)\\}",
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(line);
            while (matcher.find()) {
                // Call state code
                String state = "";
                // A non-numeric second field throws NumberFormatException out of the listener.
                // Codes not listed leave the state as an empty string.
                switch (Integer.parseInt(matcher.group(2).trim())) {
                    case 1:
                        state = "HOLDING";
                        break;
                    case 2:
                        state = "ALERTING";
                        break;
                    case 3:
                        state = "DIALING";
                        break;
                    case 6:
                        state = "ACTIVE";
                        break;
                    case 131:
                        state = "WAITING";
                        break;
                }
                // Only keep entries whose third field is 0
                if (("0").equals(matcher.group(3).trim())) {
                    // The entry is laid out so that the parseCurrentCalls pattern finds the id in
                    // group 1, the state in group 2, and "vo" as the seventh field, which passes
                    // its voice check.
                    sb.append("[id="); // call id
                    sb.append(matcher.group(1).trim()).append(",");
                    sb.append(state);
                    sb.append(", toa="); // type of address
                    sb.append(matcher.group(8).trim()).append(", , , ,");
                    sb.append("vo");
                    sb.append(", , , , , ] ");
                }
            }
            // The prefix is added after the loop. With no kept entries, the line has no "[id=" and
            // parseCurrentCalls sends an idle event.
            sb.insert(0, "D/RILJ    (  188): [0675]< GET_CURRENT_CALLS ");
            parseCurrentCalls(timestamp, sb.toString());
        }
    }

    /**
     * Each "[id=...]" entry of twelve comma-separated fields becomes one VoiceCallInfo. The whole
     * batch goes to sendNewLogs, or sendIdleEvent when no entry qualifies.
     */
    private void parseCurrentCalls(long timestamp, String line) {
        EQLog.v("V3D-EQ-VOICE-SLM", "Found GET_CURRENT_CALLS : "+line);
        // Group 1 is the call id, group 2 the state name and group 3 the seventh field, which is
        // used as the call type.
        Matcher m = Pattern.compile("\\[id=(.*?),(.*?),.*?,.*?,.*?,.*?,(.*?),.*?,.*?,.*?,.*?,.*?\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(line);
        int idCall;
        VoiceCallState state = VoiceCallState.UNKNOWN;
        EQDirection direction;
        List<VoiceCallInfo> voiceCallInfoList = new ArrayList<>();

        // One entry per call
        while (m.find()) {
            try {
                // An id that is not a number is recorded as -1 instead of dropping the entry.
                idCall = Integer.parseInt(m.group(1));
            } catch (Exception e) {
                EQLog.w("V3D-EQ-VOICE-SLM", "Can't parse ID call : "+m.group(1)+", set -1 for default id");
                idCall = -1;
            }

            String stateCall = m.group(2);
            String typeCall = m.group(3);

            // Verify if it's really a call
            if (typeCall.startsWith("vo") || typeCall.contains("0")) {
                // Get direction of call
                direction = EQDirection.UNKNOWN;
                if ("DIALING".equalsIgnoreCase(stateCall)) {
                    state = VoiceCallState.DIAL;
                    direction = EQDirection.OUTGOING;
                } else if ("INCOMING".equalsIgnoreCase(stateCall)) {
                    state = VoiceCallState.INCOME;
                    direction = EQDirection.INCOMING;
                } else if ("ALERTING".equalsIgnoreCase(stateCall)) {
                    state = VoiceCallState.ALERT;
                } else if ("WAITING".equalsIgnoreCase(stateCall)) {
                    state = VoiceCallState.ALERT;
                    direction = EQDirection.INCOMING;
                } else if ("ACTIVE".equalsIgnoreCase(stateCall)) {
                    state = VoiceCallState.ACTIVE;
                } else if ("HOLDING".equalsIgnoreCase(stateCall)) {
                    state = VoiceCallState.HOLD;
                }

                EQLog.d("V3D-EQ-VOICE-SLM", "Values extract from the log ("+idCall+","+state+","+typeCall+")");
                voiceCallInfoList.add(new VoiceCallInfo(timestamp, idCall, state, null, direction, true));
            } else {
                EQLog.i("V3D-EQ-VOICE-SLM", "The log don't contains voice call information. Do nothing.");
            }
        }
        if(voiceCallInfoList.size() > 0) {
            listener.sendNewLogs(voiceCallInfoList);
        } else {
            listener.sendIdleEvent();
        }
    }


    public void release() {
        radioLogMonitor.stop();
    }

    /**
     * Returns a copy, or null if nothing has been parsed. When reset is false, the stored codes
     * are also cleared, so the next call returns null until a new fail cause arrives. The
     * timestamp argument is only logged.
     */
    public ArrayList<Integer> getErrorCodes(boolean reset, long timestamp) {
        EQLog.d("V3D-EQ-VOICE-SLM", "getErrorCodes; timestamp : "+timestamp
                +"; currentErrorTimestamp : "+errorTimestamp
                +"; difference : "+Math.abs(errorTimestamp - timestamp));
        ArrayList<Integer> result = null;
        if (errorCodes != null) {
            result = new ArrayList<>(errorCodes);
            if(!reset) {
                errorCodes = null;
            }
        }
        return result;
    }

    /**
     * Works the same way as getErrorCodes, but for text fail reasons: a copy is returned, the
     * field is cleared when reset is false, and the timestamp is only logged.
     */
    public ArrayList<String> getFailReasons(boolean reset, long timestamp) {
        EQLog.d("V3D-EQ-VOICE-SLM", "getFailReasons; timestamp : "+timestamp
                +"; currentErrorTimestamp : "+errorTimestamp
                +"; difference : "+Math.abs(errorTimestamp - timestamp));
        ArrayList<String> result = null;
        if (failReasons != null) {
            result = new ArrayList<>(failReasons);
            if(!reset) {
                failReasons = null;
            }
        }
        return result;
    }

    /**
     * Takes the first space-delimited token after each "CommandException:" and stores these tokens
     * as fail reasons. The stored codes are left unchanged.
     */
    private void parseCommandException(long timestamp, String line) {
        EQLog.v("V3D-EQ-VOICE-SLM", "Found LAST_CALL_FAIL_CAUSE : "+line);
        Matcher aMatcher = Pattern.compile("CommandException:( .*? )").matcher(line);
        ArrayList<String> reasons = new ArrayList<>();
        while (aMatcher.find()) {
            try {
                reasons.add(aMatcher.group(1).replaceAll("\\s+", ""));
            } catch (Exception e){
                EQLog.w("V3D-EQ-VOICE-SLM", "Can't parse codeError : "+e.getMessage());
            }
        }
        this.failReasons = reasons;
        this.errorTimestamp = timestamp;

        if(reasons.size() > 0) {
            listener.sendErrorNumbers(reasons);
        } else {
            listener.sendIdleEvent();
        }
    }
}
