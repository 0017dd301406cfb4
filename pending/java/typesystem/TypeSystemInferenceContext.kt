/*
 * Declares an inference-context interface that adds no members to TypeSystemContext.
 */
package typesystem

interface TypeSystemInferenceContext : TypeSystemContext
