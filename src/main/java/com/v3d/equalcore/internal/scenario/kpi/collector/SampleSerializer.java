/*
 * Converts result samples to and from a semicolon-separated text form, one sample per
 * newline-terminated row. serialize starts each row with a marker field and then the fixed column
 * layout built by serializeSample, so each field's split index equals its column number.
 * deserialize splits the rows back and reads each index with bounds-checked helpers, which turn
 * absent or unparseable fields into null. Only list type and criticity use unguarded parsers. Any
 * exception while reading any row ends the whole call, and the caller gets the exception and an
 * empty list through DeserializeResult.
 */
package com.v3d.equalcore.internal.scenario.kpi.collector;

import android.text.TextUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.LineType;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

import java.util.ArrayList;
import java.util.List;

public final class SampleSerializer {

    /**
     * Outcome of deserialize: error is null on success, and on failure samples is an empty list
     * rather than the rows parsed before the error. As a non-static inner class it can only be
     * created through an enclosing SampleSerializer instance.
     */
    public class DeserializeResult {
        public final Throwable error;

        public final ArrayList<ResultSample> samples;

        public DeserializeResult(Throwable error, ArrayList<ResultSample> samples) {
            this.error = error;
            this.samples = samples;
        }

        public Throwable getError() {
            return error;
        }

        public ArrayList<ResultSample> getSamples() {
            return samples;
        }

        /**
         * Success depends only on error, so an empty samples list can still be a success, as it is
         * for empty content.
         */
        public boolean isSuccess() {
            return error == null;
        }
    }

    /**
     * Unlike the guarded helpers below, this has no bounds check and no catch. A missing field
     * (ArrayIndexOutOfBoundsException) or non-numeric text (NumberFormatException) propagates to
     * deserialize and fails the whole input. Spaces are trimmed first, so " 2 " gives 2.
     */
    private Integer parseTrimmedInteger(String[] data, int i) {
        return Integer.valueOf(data[i].trim());
    }

    /**
     * Boolean.valueOf(String) returns true only for "true" in any letter case and false for
     * anything else, including an empty field. So null comes back only when index i lies past the
     * end of the row.
     */
    private Boolean parseBoolean(String[] data, int i) {
        if (data.length > i) {
            try {
                return Boolean.valueOf(data[i]);
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    /**
     * Returns null when the index is past the end or the text is not a number; an empty middle
     * field also yields null through the caught NumberFormatException. The Float, Integer and Long
     * helpers follow the same pattern.
     */
    private Double parseDouble(String[] data, int i) {
        if (data.length > i) {
            try {
                return Double.valueOf(data[i]);
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    /**
     * Trims before parsing, so " 3.5" gives 3.5. It is used for columns 18, 20 and 22, each of
     * which is followed by an empty placeholder column.
     */
    private Float parseTrimmedFloat(String[] data, int i) {
        if (data.length > i) {
            try {
                return Float.valueOf(data[i].trim());
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    /**
     * Integer.valueOf neither trims nor accepts decimals, so " 7" or "7.0" gives null rather than
     * 7.
     */
    private Integer parseInteger(String[] data, int i) {
        if (data.length > i) {
            try {
                return Integer.valueOf(data[i]);
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    private Long parseLong(String[] data, int i) {
        if (data.length > i) {
            try {
                return Long.valueOf(data[i]);
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    /**
     * No conversion. An empty middle field comes back as "" rather than null, while trailing empty
     * fields, which String.split drops, come back as null.
     */
    private String parseString(String[] data, int i) {
        return data.length > i ? data[i] : null;
    }

    /**
     * Each row is "IFS;", then the sample's fields, then ";;" and a newline. The marker sits at
     * index 0, so column n of the sample lands at split index n. An empty list gives "", and a
     * null list throws NullPointerException from the loop.
     */
    public String serialize(List<ResultSample> samples) {
        StringBuilder sb = new StringBuilder();
        for (ResultSample sample : samples) {
            sb.append("IFS")
              .append(";");
            // The two trailing empty fields disappear on deserialize because String.split discards
            // trailing empty strings.
            sb.append(serializeSample(sample)).append(";").append(";").append("\n");
        }
        return sb.toString();
    }

    /**
     * Field order here must match the indexes read in deserialize: adding or removing an append
     * shifts every later column. Null values become empty fields, except list type and criticity,
     * which are appended without toStringOrEmpty.
     */
    private String serializeSample(ResultSample sample) {
        StringBuilder sb = new StringBuilder();
        sb.append(sample.getListType()).append(";");
        sb.append(sample.getCriticity()).append(";");
        sb.append(toStringOrEmpty(sample.getColumn3())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn4())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn5())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn6())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn7())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn8())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn9())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn10())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn11())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn12())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn13())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn14())).append(";");
        // each of these values is followed by an empty column
        sb.append(toStringOrEmpty(sample.getColumn15())).append(";").append("").append(";");
        sb.append(toStringOrEmpty(sample.getColumn17())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn18())).append(";").append("").append(";");
        sb.append(toStringOrEmpty(sample.getColumn20())).append(";").append("").append(";");
        sb.append(toStringOrEmpty(sample.getColumn22())).append(";").append("").append(";");
        // After the placeholders at 16, 19, 21 and 23, column24 sits at split index 24, so the
        // getter number still equals the index read back.
        sb.append(toStringOrEmpty(sample.getColumn24())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn25())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn26())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn27())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn28())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn29())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn30())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn31())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn32())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn33())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn34())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn35())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn36())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn37())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn38())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn39())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn40())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn41())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn42())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn43())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn44())).append(";");
        // Booleans are written through String.valueOf as "true" or "false". Index 45 here and
        // index 48 for isOn5G are read back with parseBoolean.
        sb.append(toStringOrEmpty(sample.hasLbs())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn46())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn47())).append(";");
        sb.append(toStringOrEmpty(sample.isOn5G())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn49())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn50())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn51())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn52())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn53())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn54())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn55())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn56())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn57())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn58())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn59())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn60())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn61())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn62())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn63())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn64())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn65())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn66())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn67())).append(";");
        // Line type is stored at index 68 as the code from NetworkEnumMapper.lineTypeToCode and
        // mapped back with lineTypeFromCode. A null code leaves the field empty, which deserialize
        // reads as LineType.UNKNOWN.
        sb.append(toStringOrEmpty(NetworkEnumMapper.lineTypeToCode(sample.getLineType()))).append(";");
        sb.append(toStringOrEmpty(sample.getColumn69())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn70())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn71())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn72())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn73())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn74())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn75())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn76())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn77())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn78())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn79())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn80())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn81())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn82())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn83())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn84())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn85())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn86())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn87())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn88())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn89())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn90())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn91())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn92())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn93())).append(";");
        sb.append(toStringOrEmpty(sample.getSimState())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn95())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn96())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn97())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn98())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn99())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn100())).append(";");
        sb.append(toStringOrEmpty(sample.getColumn101())).append(";");
        // The last column has no separator of its own; serialize appends the ";;" row ending.
        sb.append(toStringOrEmpty(sample.getColumn102()));
        return sb.toString();
    }

    /**
     * null becomes "" so the column keeps its slot; any other value uses its string form, for
     * example "3.0" for a Double of 3.
     */
    private String toStringOrEmpty(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Parses every row into a ResultSample. Null or empty content returns success with an empty
     * list. An exception in any row is caught, logged and returned with an empty list, so one bad
     * row discards the rows already parsed.
     */
    public DeserializeResult deserialize(String content) {
        ArrayList<ResultSample> samples = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            // Rows are split on newline only. A trailing newline adds no row, but an empty line in
            // the middle becomes a one-field row and fails when index 1 is read.
            final String[] rowsOfFile = content.split("\n");

            try {
                for (String rowSample : rowsOfFile) {
                    // Trailing empty fields are dropped, so data.length can be below 103; the
                    // guarded helpers return null for those indexes.
                    String[] data = rowSample.split(";");
                    // Index 0 holds the row marker and is never checked. List type and criticity
                    // must be present and numeric, or the whole call fails.
                    Integer listType = parseTrimmedInteger
                            (data, 1);
                    Double criticity = parseTrimmedDouble(data, 2);

                    // The builder's time argument is the clock at parse time, not a value read
                    // from the row.
                    ResultSample.SampleResultBuilder srBuilder =
                            new ResultSample.SampleResultBuilder(listType,
                                    criticity, System.currentTimeMillis());

                    Integer simState = parseInteger(data, 94);
                    srBuilder.setSimState(simState);
                    srBuilder.setColumn3(parseDouble(data, 3));
                    srBuilder.setColumn4(parseDouble(data, 4));
                    srBuilder.setColumn5(parseDouble(data, 5));
                    srBuilder.setColumn6(parseString(data, 6));
                    srBuilder.setColumn7(parseInteger(data, 7));
                    srBuilder.setColumn8(parseInteger(data, 8));
                    srBuilder.setColumn10(parseInteger(data, 10));
                    srBuilder.setColumn9(parseInteger(data, 9));
                    srBuilder.setColumn11(parseInteger(data, 11));
                    srBuilder.setColumn12(parseInteger(data, 12));
                    srBuilder.setColumn13(parseInteger(data, 13));
                    srBuilder.setColumn14(parseInteger(data, 14));
                    srBuilder.setColumn15(parseInteger(data, 15));
                    srBuilder.setColumn17(parseInteger(data, 17));
                    srBuilder.setColumn18(parseTrimmedFloat(data, 18));
                    srBuilder.setColumn20(parseTrimmedFloat(data, 20));
                    srBuilder.setColumn22(parseTrimmedFloat(data, 22));
                    srBuilder.setColumn24(parseString(data, 24));
                    srBuilder.setColumn25(parseString(data, 25));
                    srBuilder.setColumn26(parseInteger(data, 26));
                    srBuilder.setColumn27(parseString(data, 27));
                    srBuilder.setColumn28(parseString(data, 28));
                    srBuilder.setColumn29(parseInteger(data, 29));
                    srBuilder.setColumn30(parseInteger(data, 30));
                    srBuilder.setColumn31(parseInteger(data, 31));
                    srBuilder.setColumn32(parseString(data, 32));
                    srBuilder.setColumn33(parseDouble(data, 33));
                    srBuilder.setColumn34(parseDouble(data, 34));
                    srBuilder.setColumn35(parseDouble(data, 35));
                    srBuilder.setColumn36(parseLong(data, 36));
                    srBuilder.setColumn37(parseString(data, 37));
                    srBuilder.setColumn38(parseInteger(data, 38));
                    srBuilder.setColumn39(parseInteger(data, 39));
                    srBuilder.setColumn40(parseInteger(data, 40));
                    srBuilder.setColumn41(parseInteger(data, 41));
                    srBuilder.setColumn42(parseInteger(data, 42));
                    srBuilder.setColumn43(parseInteger(data, 43));
                    srBuilder.setColumn44(parseInteger(data, 44));

                    Boolean hasLbs = parseBoolean(data, 45);
                    // A missing index-45 field gives false, as does any text other than "true".
                    srBuilder.setHasLbs(hasLbs != null ? hasLbs.booleanValue() : false);

                    srBuilder.setColumn46(parseInteger(data, 46));
                    srBuilder.setColumn47(parseInteger(data, 47));

                    Boolean isOn5G = parseBoolean(data, 48);
                    srBuilder.setIsOn5G(isOn5G != null ? isOn5G.booleanValue() : false);

                    srBuilder.setColumn49(parseInteger(data, 49));
                    srBuilder.setColumn50(parseInteger(data, 50));
                    srBuilder.setColumn51(parseInteger(data, 51));
                    srBuilder.setColumn52(parseInteger(data, 52));
                    srBuilder.setColumn53(parseInteger(data, 53));
                    srBuilder.setColumn54(parseInteger(data, 54));
                    // Unlike hasLbs and isOn5G, column55 gets the raw Boolean, so it stays null
                    // when the row ends before index 55.
                    srBuilder.setColumn55(parseBoolean(data, 55));

                    srBuilder.setColumn56(parseInteger(data, 56));
                    srBuilder.setColumn57(parseInteger(data, 57));
                    srBuilder.setColumn58(parseInteger(data, 58));
                    srBuilder.setColumn59(parseInteger(data, 59));
                    srBuilder.setColumn60(parseInteger(data, 60));
                    srBuilder.setColumn61(parseInteger(data, 61));
                    srBuilder.setColumn62(parseInteger(data, 62));
                    srBuilder.setColumn63(parseInteger(data, 63));
                    srBuilder.setColumn64(parseInteger(data, 64));
                    srBuilder.setColumn65(parseString(data, 65));
                    srBuilder.setColumn66(parseString(data, 66));
                    srBuilder.setColumn67(parseString(data, 67));

                    // An empty or non-numeric field 68 gives UNKNOWN without calling
                    // lineTypeFromCode; numeric codes are mapped by it.
                    Integer lineType = parseInteger(data, 68);
                    srBuilder.setLineType(lineType != null ? NetworkEnumMapper.lineTypeFromCode
                            (lineType.intValue()) : LineType.UNKNOWN);

                    srBuilder.setColumn69(parseLong(data, 69));
                    srBuilder.setColumn70(parseLong(data, 70));
                    srBuilder.setColumn71(parseDouble(data, 71));
                    srBuilder.setColumn72(parseDouble(data, 72));
                    srBuilder.setColumn73(parseLong(data, 73));
                    srBuilder.setColumn74(parseLong(data, 74));
                    srBuilder.setColumn75(parseLong(data, 75));
                    srBuilder.setColumn76(parseLong(data, 76));
                    srBuilder.setColumn77(parseLong(data, 77));
                    srBuilder.setColumn78(parseLong(data, 78));
                    srBuilder.setColumn79(parseString(data, 79));
                    srBuilder.setColumn80(parseString(data, 80));
                    srBuilder.setColumn81(parseDouble(data, 81));
                    srBuilder.setColumn82(parseInteger(data, 82));
                    srBuilder.setColumn83(parseInteger(data, 83));
                    srBuilder.setColumn84(parseInteger(data, 84));
                    srBuilder.setColumn85(parseInteger(data, 85));
                    srBuilder.setColumn86(parseInteger(data, 86));
                    srBuilder.setColumn87(parseString(data, 87));
                    srBuilder.setColumn88(parseString(data, 88));
                    srBuilder.setColumn89(parseDouble(data, 89));
                    srBuilder.setColumn90(parseLong(data, 90));
                    srBuilder.setColumn91(parseLong(data, 91));
                    srBuilder.setColumn92(parseLong(data, 92));
                    srBuilder.setColumn93(parseLong(data, 93));
                    srBuilder.setSimState(parseInteger(data, 94));
                    srBuilder.setColumn95(parseInteger(data, 95));
                    srBuilder.setColumn96(parseInteger(data, 96));
                    srBuilder.setColumn97(parseInteger(data, 97));
                    srBuilder.setColumn98(parseInteger(data, 98));
                    srBuilder.setColumn99(parseInteger(data, 99));
                    srBuilder.setColumn100(parseInteger(data, 100));

                    srBuilder.setColumn101(parseInteger(data, 101));
                    srBuilder.setColumn102(parseInteger(data, 102));

                    samples.add(srBuilder.build());
                }
            } catch (Exception e) {
                EQLog.w("V3D-KPI-POSTPROCESSING", "Failed to deserialize sample results fo " +
                        "reason = " + e);
                // Rows parsed so far are dropped, so isSuccess() is false and getSamples() is
                // empty.
                return new DeserializeResult(e, new ArrayList<ResultSample>());
            }
        }
        return new DeserializeResult(null, samples);
    }

    /**
     * Same unguarded behaviour as parseTrimmedInteger; it is used only for criticity at index 2.
     */
    private Double parseTrimmedDouble(String[] data, int i) {
        return Double.valueOf(data[i].trim());
    }
}
