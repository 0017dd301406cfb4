/*
 * Declares the type-system operations that the marker interfaces are queried and transformed
 * through. It covers constructors, arguments, projections, nullability, flexible and captured
 * forms, and intersections. Extending SubtypingChecker adds isSubtypeOf, so one implementation
 * answers both structural questions and subtyping. Every member is abstract, so all behaviour,
 * including what happens on empty lists or out-of-range indexes, comes from the implementing
 * class.
 */
package typesystem

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

/**
 * The interface holds no state, so an implementation owns whatever caching or type-checker state
 * these answers need.
 */
interface TypeSystemContext : SubtypingChecker {
    fun isInlineClassType(type: KotlinTypeMarker): Boolean
    fun areEqualConstructors(type1: TypeConstructorMarker, type2: TypeConstructorMarker): Boolean
    fun getLowerBoundsOf(type: SimpleTypeMarker): Collection<KotlinTypeMarker>
    fun lowerBoundOrSelf(type: SimpleTypeMarker): SimpleTypeMarker
    fun getUpperBoundOfFlexible(type: CapturedTypeMarker): SimpleTypeMarker
    /**
     * The return type is nested in the reflection-internal TypeCheckerState, so this declaration
     * compiles only against that internal API.
     */
    fun getForkPointsOf(type: SimpleTypeMarker): TypeCheckerState.b_2
    fun isUnitType(type: KotlinTypeMarker): Boolean
    fun createFlexibleType(type: FlexibleTypeMarker): FlexibleTypeBoundsMarker

    fun getParameterCount(constructor: TypeConstructorMarker): Int
    fun isSingleClassifierType(type: CapturedSimpleTypeMarker): Boolean
    fun getParametersOf(projection: TypeProjectionMarker): List<KotlinTypeMarker>
    fun getTypeOfArgument(argument: TypeArgumentMarker): KotlinTypeMarker
    fun isMarkedNullable(type: SimpleTypeMarker): Boolean
    fun isDenotable(constructor: TypeConstructorMarker): Boolean
    fun isNothingType(type: KotlinTypeMarker): Boolean
    fun lowerBoundIfFlexible(type: KotlinTypeMarker): SimpleTypeMarker
    fun asSimpleType(type: KotlinTypeMarker): SimpleTypeMarker
    fun asFlexibleType(type: KotlinTypeMarker): FlexibleTypeMarker
    fun getSimpleTypeBound(type: CapturedSimpleTypeMarker): KotlinTypeMarker
    /**
     * Works only on simple types; withNullability further down is the counterpart for any
     * KotlinTypeMarker.
     */
    fun withNullabilityFlag(type: SimpleTypeMarker, nullable: Boolean): SimpleTypeMarker
    fun isDynamic(type1: SimpleTypeMarker): Boolean
    fun getSupertypesOfConstructor(constructor: TypeConstructorMarker): Collection<KotlinTypeMarker>
    fun makeDefinitelyNotNull(type: FlexibleTypeMarker): SimpleTypeMarker
    fun isFinalConstructor(constructor: TypeConstructorMarker): Boolean
    fun toSimpleType(type: SimpleTypeMarker): CapturedSimpleTypeMarker
    fun isNullableType(type: SimpleTypeMarker): Boolean
    fun isInterfaceConstructor(constructor: TypeConstructorMarker): Boolean
    fun getConstructorOf(type: SimpleTypeMarker): TypeConstructorMarker
    fun isDefinitelyNotNull(type1: KotlinTypeMarker): Boolean
    fun makeNullable(type: FlexibleTypeMarker): SimpleTypeMarker
    fun asCapturedTypeOrNull(type: SimpleTypeMarker): CapturedTypeMarker?
    fun getVariance(argument: TypeArgumentMarker): TypeVariance
    fun intersectTypes(types: List<KotlinTypeMarker>): KotlinTypeMarker
    fun getArgumentCountOf(type: KotlinTypeMarker): Int
    /**
     * The result is a TypeParameterMarker, which is also a TypeConstructorMarker. It can therefore
     * be passed to the constructor queries here and to getArgumentByConstructor.
     */
    fun toTypeConstructorArgument(type: CapturedSimpleTypeMarker): TypeParameterMarker
    fun getProjectionVariance(
        projection: TypeProjectionMarker): TypeVariance

    fun getParameterAt(
        constructor: TypeConstructorMarker,
        index: Int): TypeProjectionMarker

    fun getArgumentFromProjection(type: KotlinTypeMarker): TypeArgumentMarker
    fun isParameterOf(
        projection: TypeProjectionMarker,
        constructor: TypeConstructorMarker): Boolean

    /**
     * Accepts only captured constructors, not plain TypeConstructorMarker values.
     */
    fun getProjectionOfCaptured(type: CapturedTypeConstructorMarker): TypeProjectionMarker
    fun isTypeParameterConstructor(constructor: TypeConstructorMarker): Boolean
    fun isStarProjection(typeArgument: TypeArgumentMarker): Boolean
    /**
     * The returned TypeArgumentListMarker is consumed only by getArgumentListSize and
     * getArgumentOfList among this interface's members.
     */
    fun getTypeAttributes(type: SimpleTypeMarker): TypeArgumentListMarker
    fun isNotNullable(type: KotlinTypeMarker): Boolean
    fun getArgumentByConstructor(argument: TypeParameterMarker): TypeArgumentMarker
    fun withNullability(type: KotlinTypeMarker, nullable: Boolean): KotlinTypeMarker
    fun isFlexibleType(type: SimpleTypeMarker): Boolean
    fun getArgumentOfList(typeAttributes: TypeArgumentListMarker, argumentIndex: Int): TypeArgumentMarker
    fun makeNotNullable(type: KotlinTypeMarker): KotlinTypeMarker
    fun getArgumentAtIndex(type: KotlinTypeMarker, index: Int): TypeArgumentMarker
    fun getSupertypesWithConstructor(type: SimpleTypeMarker, constructor: TypeConstructorMarker): List<SimpleTypeMarker>
    fun isMarkedNotNullOrNothing(type: KotlinTypeMarker): Boolean
    fun isCapturedTypeConstructor(constructor: TypeConstructorMarker): Boolean
    fun isSimpleCaptured(type: CapturedSimpleTypeMarker): Boolean
    fun isIntegerLiteral(constructor: TypeConstructorMarker): Boolean
    fun getArgumentListSize(typeAttributes: TypeArgumentListMarker): Int
    fun getParameters(constructor: TypeConstructorMarker): List<TypeProjectionMarker>
    fun getArgumentAt(parameter: SimpleTypeMarker, argumentIndex: Int): TypeArgumentMarker
    fun getDefinitelyNotNullOf(type: FlexibleTypeMarker): DefinitelyNotNullTypeMarker
    fun getTypeConstructor(type: KotlinTypeMarker): TypeConstructorMarker
    fun getParameterProjection(
        typeConstructor: TypeConstructorMarker): TypeProjectionMarker

    fun isCapturedNullable(type: KotlinTypeMarker): Boolean
    fun getArgumentsOf(type: KotlinTypeMarker): List<TypeArgumentMarker>
    fun isClassType(type: SimpleTypeMarker): Boolean
    fun isSpecialSimpleType(type: SimpleTypeMarker): Boolean
    fun isTypeVariable(type: KotlinTypeMarker): Boolean
    fun isError(type: SimpleTypeMarker): Boolean
    /**
     * Reads the status from a captured simple type, while withCaptureStatus below sets one on any
     * simple type.
     */
    fun getCaptureStatus(type: CapturedSimpleTypeMarker): CaptureStatus
    fun withCaptureStatus(type: SimpleTypeMarker, captureStatus: CaptureStatus): SimpleTypeMarker
    fun isIntersection(constructor: TypeConstructorMarker): Boolean
    fun isRawType(type: KotlinTypeMarker): Boolean
    fun isNullableAny(type: KotlinTypeMarker): Boolean
    fun makeSimpleNullable(type: KotlinTypeMarker): SimpleTypeMarker
}
