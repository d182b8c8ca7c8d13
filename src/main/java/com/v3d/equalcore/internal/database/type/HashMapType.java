/*
 * Stores a map in one ORMLite column as a JSON object encoded to UTF-16 bytes, and reads it back
 * as a HashMap. On read, bytes that are not valid JSON are tried as a Java-serialized object.
 * Anything that cannot be decoded either way becomes an empty map.
 */
package com.v3d.equalcore.internal.database.type;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.support.DatabaseResults;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This custom ORM type allows to save on Database a HashMap.
 */
public class HashMapType extends BaseDataType {

    public static final HashMapType singleTon = new HashMapType();

    /**
     * Constructor.
     */
    public HashMapType() {
        // SqlType.SERIALIZABLE makes the column hold bytes. The empty class array ties no Java
        // class to this persister, so a field must select it explicitly.
        super(SqlType.SERIALIZABLE, new Class[0]);
    }

    /**
     * @return Singleton for the hashmap type.
     */
    public static HashMapType getSingleton() {
        return singleTon;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object o) throws SQLException {
        // Each key is turned into a string with String.valueOf, so an Integer key 1 is stored as
        // "1" and comes back as the String "1". Keys with the same string form overwrite each
        // other.
        JSONObject jsonObject = new JSONObject();

        // test if object is a Map
        if(o instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>)o;

            for(Object key : map.keySet()) {
                String stringKey = String.valueOf(key);
                try {
                    jsonObject.put(stringKey, map.get(key));
                } catch (JSONException e) {
                    // org.json rejects values such as NaN or infinite doubles, and that rejection
                    // is rethrown as a SQLException.
                    throw SqlExceptionUtil.create("Could not save Map, Forbidden numeric value: " + map.get(stringKey), e);
                }
            }
        } else {
            // A null or non-Map value is refused instead of being stored as an empty object.
            throw SqlExceptionUtil.create("Could not save Map, missing map to save", new Exception("Missing map"));
        }

        return jsonObject.toString().getBytes(Charset.forName("UTF-16"));
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String string) throws SQLException {
        throw new SQLException("Default values for HashMap types are not supported");
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        // Returns the raw column bytes and leaves decoding to sqlArgToJava.
        return results.getBytes(columnPos);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException
    {
        byte[] bytes = (byte[])sqlArg;

        ObjectInputStream objInputStream = null;

        //convert byte[] object in a JSONObject
        try {
            // Decoding must use the same UTF-16 charset that javaToSqlArg used for encoding.
            JSONObject jsonObject = new JSONObject(new String(bytes, Charset.forName("UTF-16")));
            Map<Object,Object> map = new HashMap<Object,Object>();

            @SuppressWarnings("unchecked") Iterator<String> iterator = (Iterator<String>)jsonObject.keys();
            while (iterator.hasNext()) {
                String keyString = iterator.next();
                Object keyObject = keyString;

                // Keys come back only as Strings, and each value is whatever opt returns for that
                // key.
                map.put(keyObject, jsonObject.opt(keyString));
            }

            return map;
        } catch(JSONException jsonException) {
            //byte[] can content an old version of the map (java model)
            try {

                objInputStream  = new ObjectInputStream(new ByteArrayInputStream(bytes));
                return objInputStream.readObject();
            } catch (Exception e) {
                // Any failure of the fallback, including bytes that are neither JSON nor a
                // serialized object, gives an empty map instead of an error.
                return new HashMap<Object,Object>();
            } finally {
                if (objInputStream != null) {
                    try {
                        objInputStream.close();
                    } catch (IOException ignored) {
                    }
                }

            }


        }

    }
}
