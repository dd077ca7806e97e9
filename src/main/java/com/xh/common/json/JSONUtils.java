/*
 * Fills plain objects from org.json trees by reflection. parseJSONToObject parses the text and
 * hands the root to toBean. toBean creates the instance and asks toValue for each matching public
 * field. toValue recurses through arrays, lists and nested objects back into toBean. Every failure
 * on the way ends as one JSONParseException.
 */
package com.xh.common.json;

import com.xh.common.exception.JSONParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JSONUtils {

    /**
     * Parses a JSON object into a new instance of cls, filling its public fields (inherited ones
     * included) by name: String (other JSON values as their text), int and Integer (from numbers or
     * numeric text), arrays and Lists of these or of beans, and nested beans
     * (classes with a no-argument constructor). Keys with no field are ignored; a missing key, null
     * or "" leaves the field as it is. The result is cast to the caller's type.
     *
     * @throws JSONParseException when the text is not a JSON object or a value does not fit its field
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseJSONToObject(Class<?> cls, String jsonStr) throws JSONParseException {
        try {
            return (T) toBean(cls, new JSONObject(jsonStr));
        } catch (JSONException | ReflectiveOperationException | RuntimeException e) {
            throw new JSONParseException("cannot parse into " + cls.getName() + ": " + e.getMessage(), e);
        }
    }

    private static Object toBean(Class<?> cls, JSONObject json) throws JSONException, ReflectiveOperationException {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        for (Field field : cls.getFields()) {
            int mod = field.getModifiers();
            // Static and final fields are never written, so a bean's constants survive parsing.
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(field.getName())) {
                continue;
            }
            Object value = toValue(field.getType(), field.getGenericType(), json.get(field.getName()));
            if (value != null) {
                field.set(bean, value);
            }
        }
        return bean;
    }

    /** null for JSON null and "" (outside String fields). */
    private static Object toValue(Class<?> type, Type generic, Object value) throws JSONException, ReflectiveOperationException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            // This runs before the blank test, so a String field keeps "". Numbers, booleans and
            // objects arrive as their JSON text.
            return value.toString();
        }
        if (value instanceof String && ((String) value).trim().length() == 0) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            // A number is cut to int (3.9 gives 3). Text is trimmed and parsed, so " 12 " gives
            // 12.
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
        }
        if (type.isArray()) {
            JSONArray array = (JSONArray) value;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                // A null item leaves its slot at the default: 0 for int[] and null otherwise.
                Object item = toValue(type.getComponentType(), type.getComponentType(), array.get(i));
                if (item != null) {
                    Array.set(result, i, item);
                }
            }
            return result;
        }
        if (List.class.isAssignableFrom(type)) {
            // The field must declare its element type, such as List<String>. Unlike arrays, null
            // items are added as null.
            Type itemType = ((ParameterizedType) generic).getActualTypeArguments()[0];
            Class<?> itemClass = (Class<?>) (itemType instanceof ParameterizedType ? ((ParameterizedType) itemType).getRawType() : itemType);
            JSONArray array = (JSONArray) value;
            List<Object> result = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                result.add(toValue(itemClass, itemType, array.get(i)));
            }
            return result;
        }
        // Any type not matched above is read as a nested bean, so the JSON value must be an
        // object.
        return toBean(type, (JSONObject) value);
    }
}
