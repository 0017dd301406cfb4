package marker

/**
 * 链标记接口，包含链标记的所有功能
 * 继承自 BaseChainMarker，仅用于类型标记，不添加新方法
 */
interface ChainMarker : BaseChainMarker
