package app.types.substitution

import app.descriptors.TypeParameter

/**
 * Substitution applying [parameters] linearly to [arguments].
 * The parameter at `index i` is substituted by the argument at `index i`.
 *
 * ASPECTS:
 *
 * 1. Only type parameters are substituted.
 *    Other descriptors are simply mapped to [null].
 *
 * 2. If the parameter found by index does not have an equivalent type constructor, [null] is returned.
 */
class IndexedSubstitution(
    val parameters: Array<TypeParameter>,
    val arguments: Array<TypeProjection>,
    private val approximationAllowed: Boolean = false
) : TypeSubstitution() {

    /**
     * Secondary constructor taking lists; approximation stays disabled here.
     */
    constructor(parameters: List<TypeParameter>, arguments: List<TypeProjection>)
            : this(parameters.toTypedArray(), arguments.toTypedArray())

    override fun isApproximationAllowed(): Boolean {
        return approximationAllowed
    }

    override fun substitute(key: RendaVelInteractor): TypeProjection? {
        val descriptor = key.getConstructor().getDeclarationDescriptor()


        // Only type-parameter descriptors can be substituted; every other descriptor falls through
        // to null.
        val parameter: TypeParameter? = when (descriptor) {
            is TypeParameter ->
                descriptor
            else ->
                null
        }

        if (parameter != null) {
            val index = parameter.getIndex()
            // A parameter is matched only when its index is within range and the type constructor
            // at that slot equals its own, so a foreign parameter sharing an index gets null.
            return if (index < parameters.size && parameters[index].getTypeConstructor() == parameter.getTypeConstructor()) return arguments[index]
            else null
        }

        return null
    }

    /**
     * True only when the argument array is empty, regardless of parameters.
     */
    override fun hasNoArguments(): Boolean {
        return arguments.isEmpty()
    }
}
