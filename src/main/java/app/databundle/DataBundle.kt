package app.databundle

/**
 * 数据包
 *
 * @param textUri 文本数据路径
 * @param fileUri 文件数据路径
 * @param canProvideData 可以提供的数据
 * @param canReceiveData 可以接收的数据
 * @param text 具体文本数据
 */
data class DataBundle(
    val textUri: String = "",
    val text: String = "",
    val fileUri: String = "",
    private val canProvideData: String = "",
    private val canReceiveData: String = ""
)
