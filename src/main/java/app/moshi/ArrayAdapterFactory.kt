package app.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

/**
 * Adapts array types (Array<T> and primitive arrays such as IntArray) to JSON arrays, element by
 * element through the adapter of the element type. A JSON null element is kept as null in an
 * Array<T?>. Any other type, and any qualified type, is left to the next factory.
 */
class ArrayAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null
        val elementType = when {
            type is GenericArrayType -> type.genericComponentType
            type is Class<*> && type.isArray -> type.componentType
            else -> return null
        }
        val elementClass = Types.getRawType(elementType)
        return ArrayAdapter(elementClass, moshi.adapter<Any?>(elementType)).nullSafe()
    }

    private class ArrayAdapter(
        private val elementClass: Class<*>,
        private val elementAdapter: JsonAdapter<Any?>,
    ) : JsonAdapter<Any>() {

        override fun fromJson(reader: JsonReader): Any {
            val elements = ArrayList<Any?>()
            reader.beginArray()
            while (reader.hasNext()) {
                elements.add(elementAdapter.fromJson(reader))
            }
            reader.endArray()
            // java.lang.reflect.Array builds primitive arrays as well as object arrays.
            val array = java.lang.reflect.Array.newInstance(elementClass, elements.size)
            elements.forEachIndexed { index, element -> java.lang.reflect.Array.set(array, index, element) }
            return array
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            writer.beginArray()
            for (index in 0 until java.lang.reflect.Array.getLength(value!!)) {
                elementAdapter.toJson(writer, java.lang.reflect.Array.get(value, index))
            }
            writer.endArray()
        }

        override fun toString(): String = "$elementAdapter.array()"
    }
}
