package app.builder;

import function.IoSupplier;

/**
 * 抽象构建器
 *
 */
public abstract class AbstractBuilder<T, B extends AbstractBuilder<T, B>> implements IoSupplier<T> {
}
