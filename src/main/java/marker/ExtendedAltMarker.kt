package marker

/**
 * 扩展Alt标记接口，继承自 ExtendedChainMarker
 * 仅用于类型标记，不添加新方法
 */
interface ExtendedAltMarker : ExtendedChainMarker
