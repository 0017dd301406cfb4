package marker

/**
 * 替代链标记接口
 * 继承自 BaseChainMarker，仅用于类型标记，不添加新方法
 */
interface AltChainMarker : BaseChainMarker
