package marker

/**
 * 叶子链标记接口，包含链标记的所有功能和扩展功能
 * 继承自 ExtendedChainMarker，仅用于类型标记，不添加新方法
 */
interface LeafChainMarker : ExtendedChainMarker
