/*
 * Converts objects to and from org.json values by reflection over fields marked with Key,
 * including inherited ones. Both toJson and read recurse into collections, maps and nested
 * objects. Both consult process-wide registries of custom converters first, keyed by exact class,
 * and registering again for a class replaces the earlier function.
 */
package im.getsocial.sdk.json.serializer;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Function;

import lombok.SneakyThrows;

import org.json.*;

public final class Getson {
    private static final Map<Class<?>, Function<Object, Object>> serializers = new HashMap<>();
    private static final Map<Class<?>, Function<Object, ?>> deserializers = new HashMap<>();

    public static <T> void registerCustomSerializer(Class<T> type, Function<T, Object> serializer) {
        serializers.put(type, (Function<Object, Object>) serializer);
    }

    public static <T> void registerCustomDeserializer(Class<T> type, Function<Object, T> deserializer) {
        deserializers.put(type, deserializer);
    }

    @SneakyThrows
    public static Object toJson(Object value) {
        if (value == null) {
            return null;
        }
        // Lookup uses the exact runtime class, so a serializer registered for a parent class is
        // not used for its subclasses.
        Function<Object, Object> serializer = serializers.get(value.getClass());
        if (serializer != null) {
            return serializer.apply(value);
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Date) {
            // Dates become whole epoch seconds, so 1500 ms gives 1.
            return ((Date) value).getTime() / 1000L;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) value) {
                array.put(toJson(element));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys become strings through String.valueOf, so key 7 becomes "7".
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        for (Field field : fields(value.getClass())) {
            object.put(field.getAnnotation(Key.class).value(), toJson(field.get(value)));
        }
        return object;
    }

    @SneakyThrows
    public static <T> T fromJson(JSONObject json, Class<T> type) {
        // SneakyThrows lets reflection and cast failures leave as unchecked exceptions.
        return (T) read(json, type);
    }

    private static Object read(Object raw, Type genericType) throws Exception {
        // A parameterised type such as List<String> is reduced to List for dispatch, and its
        // arguments are kept for the elements.
        Class<?> type = (Class<?>) (genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getRawType() : genericType);
        if (deserializers.containsKey(type)) {
            // Custom deserializers run before the null check, so they also receive
            // JSONObject.NULL.
            return deserializers.get(type).apply(raw);
        }
        if (raw == JSONObject.NULL) {
            return null;
        }
        if (type == Object.class || type == String.class || type == boolean.class || type == Boolean.class) {
            // These types pass through unchanged, so an Object field keeps the raw JSONObject or
            // JSONArray.
            return raw;
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed, so 2.9 reads as 2.
            return ((Number) raw).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) raw).doubleValue();
        }
        if (type.isEnum()) {
            // Matches by exact constant name; an unknown name throws.
            return Enum.valueOf(type.asSubclass(Enum.class), (String) raw);
        }
        Type[] typeArguments = genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getActualTypeArguments() : null;
        if (Map.class.isAssignableFrom(type)) {
            JSONObject object = (JSONObject) raw;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Value types come from the declared generic type, so maps and collections need
                // type arguments.
                map.put(key, read(object.get(key), typeArguments[1]));
            }
            return map;
        }
        if (Collection.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) raw;
            // Set types become an insertion-ordered LinkedHashSet, so duplicates collapse; every
            // other collection becomes an ArrayList.
            Collection<Object> collection = Set.class.isAssignableFrom(type) ? new LinkedHashSet<>() : new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                collection.add(read(array.get(i), typeArguments[0]));
            }
            return collection;
        }
        // Any other type, Date included, is built reflectively from a JSONObject unless a
        // deserializer is registered for it.
        Constructor<?> constructor = type.getDeclaredConstructor();
        // Made accessible so that classes with non-public no-argument constructors can still be
        // built.
        constructor.setAccessible(true);
        Object instance = constructor.newInstance();
        JSONObject object = (JSONObject) raw;
        for (Field field : fields(type)) {
            String key = field.getAnnotation(Key.class).value();
            // isNull is true for both missing and null keys, so the field keeps its initial value,
            // such as User's empty maps.
            if (!object.isNull(key)) {
                field.set(instance, read(object.get(key), field.getGenericType()));
            }
        }
        return instance;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Fields of the subclass are collected before those of each superclass.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.isAnnotationPresent(Key.class)) {
                    // Opened here so that both toJson and read can access private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
