/*
 * Runs shell commands over an ADB connection to a host and port (by default localhost and the port
 * from AdbSettings) and returns the output as an RxJava Single. The connection authenticates with
 * a key pair that is created lazily on first use: it is loaded from two files, or generated and
 * saved when those are missing or unreadable. executeCommand opens a socket, connects, opens a
 * "shell:" stream and writes the command. It then reads tokens in a nested background Single until
 * the stream closes or the shell prompt reappears, and a timeout ends reading with whatever output
 * was collected. runCommand and testConnection reduce this to true or false.
 */
package com.fenvolia.taskerm.adb

import android.content.Context
import com.fenvolia.taskerm.rx.getInBackground
import com.fenvolia.taskerm.rx.getInBackgroundSingle
import com.fenvolia.taskerm.settings.AdbSettings
import com.fenvolia.taskerm.util.CommonUtils
import com.fenvolia.taskerm.util.fileIn
import com.fenvolia.taskerm.util.removeTextNoRegEx
import com.tananaev.adblib.AdbBase64
import com.tananaev.adblib.AdbConnection
import com.tananaev.adblib.AdbCrypto
import com.tananaev.adblib.AdbStream
import io.reactivex.Single
import net.ixletro.android.taskerm.Log2
import java.net.Socket
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

class AdbManager(val context: Context) {

    private val publicKey by lazy {
        fileIn(
            context,
            "pub.key"
        )
    }

    private val privateKey by lazy {
        fileIn(
            context,
            "priv.key"
        )
    }

    private val base64: AdbBase64 by lazy { Base64Encoder }

    private val crypto: AdbCrypto by lazy {
        var adbCrypto: AdbCrypto? = null
        // Both files must exist; if only one does, a new pair is generated and overwrites both.
        if (publicKey.exists() && privateKey.exists()) {
            //Crypto data files are present. Try to read them.
            try {
                adbCrypto = AdbCrypto.loadAdbKeyPair(base64, privateKey, publicKey)
            } catch (e: Throwable) {
                log("Couldn't read adb crypto from file", e)
            }

        }
        // Reached both when the files are absent and when loading them threw.
        if (adbCrypto == null) {
            //No usable crypto data on disk. Generate new and save to local files.
            adbCrypto = AdbCrypto.generateAdbKeyPair(base64)
            adbCrypto!!.saveAdbKeyPair(privateKey, publicKey)
            log("Generated new adb crypto key pair")
        } else {
            log("Loaded existing adb crypto key pair")
        }
        adbCrypto!!
    }

    fun log(message: String, e: Throwable? = null) = Log2.log("ADB", message, e)

    fun testConnection() = runCommand("test")

    /**
     * Any error emitted by the Single, and any exception thrown while building it, becomes false;
     * the command's output text is discarded.
     */
    fun runCommand(command: String, timeout: Int = 1000): Single<Boolean> = try {
        sendLocalCommand(command, timeout)
            .map { true }
            .onErrorResumeNext { Single.just(false) }
    } catch (e: Throwable) {
        Single.just(false)
    }

    fun sendLocalCommand(
        command: String,
        timeout: Int = 1000,
        waitForPrompt: Boolean = false,
        port: Int = AdbSettings.getPort(context),
        host: String = "localhost"
    ): Single<String> {
        return executeCommand(ShellArgs(host, port, command, timeout, waitForPrompt))
    }

    class ShellArgs(
        val ip: String,
        val port: Int,
        val command: String,
        val timeout: Int,
        val waitForPrompt: Boolean
    )

    fun executeCommand(
        args: ShellArgs
    ): Single<String> {
        var connection: AdbConnection? = null
        var stream: AdbStream? = null
        /**
         * Closes the stream before the connection and swallows errors, so it can run repeatedly
         * from the reading loop's finally block and from both doFinally hooks.
         */
        fun finish() {
            try {
                stream?.close()
                connection?.close()
            } catch (e: Throwable) {
            }
        }
        return getInBackground {
            connection = AdbConnection.create(
                Socket(
                    args.ip,
                    args.port
                ), crypto
            )
            connection!!.connect()
            stream = connection!!.open("shell:")

            // The trailing newline submits the command to the shell.
            stream!!.write(args.command + "\n")
            val res = StringBuilder()
            // Kept as a lambda so it can build the result both after a normal end of reading and
            // on timeout, from whatever res holds at that moment.
            val cleanResult = {
                res.toString().removeTextNoRegEx("\r").removeTextNoRegEx("^@").let {
                    if (args.waitForPrompt) {
                        // Drops the first two lines (the typed command's echo, then the prompt
                        // with the command) and keeps only what follows.
                        it.split("\n").drop(2).joinToString("\n")
                    } else {
                        it
                    }
                }
            }
            val reading = getInBackgroundSingle {
                try {
                    var prompt: String? = null
                    while (!stream!!.isClosed) {
                        val token = stream!!.read()

                        // Each token is decoded on its own as US-ASCII and appended in arrival
                        // order.
                        val currentToken = String(token, Charset.forName("US-ASCII"))
                        res.append(currentToken)
                        // The second output line holds the shell prompt; reading stops once it shows up again
                        if (prompt == null && res.toString().count { it == '\n' } >= 2) {
                            // Example: a second line "device:/ $ ls" gives "device" before ":/",
                            // so the prompt becomes "device:/ $".
                            prompt = res.toString().split("\n")[1]
                                .removeTextNoRegEx("^@")
                                .substringBefore(":/") + ":/ $"
                            // The count check guarantees index 2 exists; this catches a closing
                            // prompt that arrived in the same tokens as the first two lines.
                            if (res.toString().split("\n", limit = 3)[2].contains(prompt)) {
                                break
                            }
                        } else if (prompt != null && currentToken.contains(prompt)) {
                            break
                        }
                    }
                } finally {
                    // Runs whether the loop ended by break, by the stream closing, or by an
                    // exception from read.
                    finish()
                }
                cleanResult()
            }
            // A timeout or read error yields the partial output instead of an error.
            reading.timeout(args.timeout.toLong(), TimeUnit.MILLISECONDS)
                .onErrorResumeNext { Single.just(cleanResult()) }
                .doFinally { finish() }
        }.doFinally { finish() }
    }

    /**
     * Supplies adblib's base64 encoding through CommonUtils.encode.
     */
    private object Base64Encoder : AdbBase64 {
        override fun encodeToString(data: ByteArray): String {
            return CommonUtils.encode(data)
        }
    }

}
