package cz.cyranix.pc

import java.io.File
import java.util.Collections
import kotlin.concurrent.thread

/** A stand-in from stubs/ run as `python3 stubs/<skript> <args>`; its output lines are collected. */
internal class PythonZastupce(private val skript: String, vararg args: String) : AutoCloseable {
    private val proces = ProcessBuilder(listOf("python3", File("stubs/$skript").absolutePath) + args)
        .redirectErrorStream(true).start()
    val radky: MutableList<String> = Collections.synchronizedList(mutableListOf())

    init {
        thread(isDaemon = true) { proces.inputStream.bufferedReader().forEachLine { radky += it } }
    }

    /** The first output line containing [text], waiting up to 10 s. */
    fun radek(text: String): String {
        val konec = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < konec) {
            synchronized(radky) { radky.firstOrNull { text in it } }?.let { return it }
            check(proces.isAlive) { "stand-in $skript ended: $radky" }
            Thread.sleep(50)
        }
        error("no line with \"$text\" from the stand-in: $radky")
    }

    override fun close() {
        proces.destroy()
        proces.waitFor()
    }
}
