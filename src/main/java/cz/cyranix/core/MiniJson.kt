/*
 * A recursive-descent parser walks the string with one shared cursor, position, which each reader
 * method moves past the text it consumed. value() looks at the first non-whitespace character and
 * hands off to the object, array, string, literal or number reader. Objects and arrays call
 * value() again for each member. The depth counter rises and falls around every object or array.
 * Malformed input raises IllegalArgumentException from require or throw, and obj() turns that into
 * null.
 */
package cz.cyranix.core

/**
 * Minimální JSON parser bez závislostí. Celá čísla vrací jako Long (při přetečení
 * jako Double), desetinná a s exponentem jako Double, `true`/`false` jako Boolean,
 * `null` jako null, objekty jako Map a pole jako List.
 */
object MiniJson {
    /**
     * After the top-level value only whitespace may remain. For "1 2" the parser reads 1, skips
     * the space and then fails, because position is 2 rather than the length 3.
     */
    fun parse(text: String): Any? = JsonParser(text).run { value().also { skipWhitespace(); require(position == text.length) { "JSON: text navíc" } } }

    @Suppress("UNCHECKED_CAST")
    fun obj(text: String): Map<String, Any?>? = runCatching { parse(text) as? Map<String, Any?> }.getOrNull()

    private class JsonParser(val source: String) {
        var position = 0
        var depth = 0

        fun skipWhitespace() {
            while (position < source.length && source[position] in " \t\r\n") position++
        }

        fun value(): Any? {
            skipWhitespace()
            require(position < source.length) { "JSON: konec" }
            return when (source[position]) {
                '{' -> nested { obj() }
                '[' -> nested { arr() }
                '"' -> str()
                't' -> word("true", true)
                'f' -> word("false", false)
                'n' -> word("null", null)
                else -> num()
            }
        }

        private fun <T> nested(f: () -> T): T {
            depth++
            require(depth <= 32) { "JSON: příliš hluboko" }
            try {
                return f()
            } finally {
                depth--
            }
        }

        private fun word(w: String, v: Any?): Any? {
            // Only the prefix is checked, so for "trueX" this returns true and leaves X for the
            // caller to reject.
            require(source.startsWith(w, position)) { "JSON: $w" }
            position += w.length
            return v
        }

        private fun num(): Any {
            val m =
                "-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?".toRegex().find(source, position)
                    ?.takeIf { it.range.first == position }
                    ?: throw IllegalArgumentException("JSON: číslo")
            position = m.range.last + 1
            return if (m.groupValues[2].isEmpty() && m.groupValues[3].isEmpty())
                // Without a fraction or exponent the number becomes a Long. 9223372036854775808
                // overflows toLongOrNull and falls back to Double.
                m.value.toLongOrNull() ?: m.value.toDouble()
            else
                m.value.toDouble()
        }

        private fun str(): String {
            position++
            val b = StringBuilder()
            while (true) {
                require(position < source.length) { "JSON: neukončený text" }
                val c = source[position++]
                when (c) {
                    '"' -> return b.toString()
                    '\\' -> {
                        require(position < source.length)
                        // Escapes other than those listed, such as \" or \\, append the escaped
                        // character itself.
                        when (
                            val e = source[position++]
                        ) {
                            'u' -> {
                                require(position + 4 <= source.length)
                                val s = source.substring(position, position + 4)
                                b.append(s.toInt(16).toChar())
                                position += 4
                            }
                            't' -> b.append('\t')
                            'b' -> b.append('\b')
                            'n' -> b.append('\n')
                            'r' -> b.append('\r')
                            'f' -> b.append('\u000C')
                            else -> b.append(e)
                        }
                    }
                    else -> b.append(c)
                }
            }
        }

        private fun obj(): Map<String, Any?> {
            position++
            val m = LinkedHashMap<String, Any?>()
            skipWhitespace()
            // "{}" returns at once. Otherwise every pass of the loop demands a key, so a trailing
            // comma as in {"a":1,} fails at the key check.
            if (position < source.length && source[position] == '}') {
                position++;
                return m
            }
            while (true) {
                skipWhitespace()
                require(position < source.length && source[position] == '"') { "JSON: klíč" }
                val k = str()
                skipWhitespace()
                require(position < source.length && source[position] == ':') { "JSON: dvojtečka" }
                // If a key appears twice, the later value replaces the earlier one, and the key
                // keeps the position where it first appeared.
                position++
                m[k] = value()
                skipWhitespace()
                require(position < source.length) { "JSON: konec objektu" }
                when (source[position]) {
                    ',' -> position++
                    '}' -> {
                        position++;
                        return m
                    }
                    else -> throw IllegalArgumentException("JSON: konec objektu")
                }
            }
        }

        private fun arr(): List<Any?> {
            position++
            val l = ArrayList<Any?>()
            skipWhitespace()
            if (position < source.length && source[position] == ']') {
                position++;
                return l
            }
            while (true) {
                // With a trailing comma, as in "[1,]", value() meets ']' and sends it to num(),
                // which throws.
                l.add(value())
                skipWhitespace()
                require(position < source.length) { "JSON: konec pole" }
                when (source[position]) {
                    ',' -> position++
                    ']' -> {
                        position++;
                        return l
                    }
                    else -> throw IllegalArgumentException("JSON: konec pole")
                }
            }
        }
    }
}
