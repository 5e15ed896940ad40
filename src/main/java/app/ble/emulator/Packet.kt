package app.ble.emulator

/** One frame received from an emulator: command byte, body length and body. */
class Packet(val command: Byte, val length: Byte, val body: ByteArray)
