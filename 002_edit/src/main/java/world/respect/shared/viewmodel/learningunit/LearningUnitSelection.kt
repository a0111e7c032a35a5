/*
 * Result of picking a learning unit, holding the chosen publication.
 */
package world.respect.shared.viewmodel.learningunit

import world.respect.lib.opds.model.OpdsPublication

data class LearningUnitSelection(
    val selectedPublication: OpdsPublication,
)
