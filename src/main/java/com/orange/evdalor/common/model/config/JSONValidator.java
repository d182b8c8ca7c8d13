/*
 * Reflection check run on parsed objects, since Gson fills absent keys with defaults instead of
 * failing. controlObject walks an object's declared fields. For each field with SerializedName, it
 * throws JsonParseException when a JsonRequired field reads null, and otherwise recurses into a
 * non-null value whose package text contains "com.orange". Fields without SerializedName,
 * including static constants, are skipped.
 */
package com.orange.evdalor.common.model.config;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public class JSONValidator
{
    public static final String TAG = "JSONValidator";


    /**
     * Matched as a substring of Package.toString(), which reads "package " followed by the name,
     * so values of String, List or boxed types stop the recursion.
     */
    public static final String PACKAGE_TO_CONTROL = "com.orange";

    /**
     * Runtime retention is needed because controlObject reads the marker by reflection after
     * parsing.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JsonRequired
    {
    }

    /**
     * Recursively checks that every serialized field annotated with {@link JsonRequired} is set.
     */
    public static void controlObject(Object object)
    {
        // A null argument, including a null nested section, is accepted without any check.
        if(object != null)
        {
            Class objectClass = object.getClass();

            // getDeclaredFields covers only the class's own fields, so fields inherited from a
            // superclass are not examined.
            Field fields[] = objectClass.getDeclaredFields();

            if(fields != null)
            {
                for(Field f : fields)
                {
                    // Reflection errors on one field are swallowed and the loop goes on;
                    // JsonParseException is not among the caught types, so it escapes every level
                    // of recursion.
                    try
                    {
                        f.setAccessible(true);

                        Object o = f.get(object);
                        String name = f.getName();

                        if(f.getAnnotation(SerializedName.class) != null)
                        {
                            if(f.getAnnotation(JsonRequired.class) != null)
                            {
                                // Only reference fields can fail here: f.get boxes a primitive, so
                                // a required int or boolean always reads non-null.
                                if(o == null)
                                {
                                    // The message uses the Java field name, for example "Missing
                                    // JsonRequired field in JSON: mPrincipalUrl", not the JSON
                                    // key.
                                    throw new JsonParseException("Missing JsonRequired field in JSON: " + name);
                                }
                            }
                            else if(o != null)
                            {
                                Package objectPackage = o.getClass().getPackage();
                                if(objectPackage.toString().contains(PACKAGE_TO_CONTROL))
                                {
                                    JSONValidator.controlObject(o);
                                }
                            }
                        }
                    }

                    catch(IllegalArgumentException | IllegalAccessException  e)
                    {
                    }
                }
            }
        }
    }
}
