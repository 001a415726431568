package contracts

interface Logger {
    /**
     * Outputs a log message.
     *
     * @param tag The tag for the log message.
     * @param msg The message to be logged.
     */
    fun log(tag: String, msg: String)
}
