/*
 * Navigation commands; PopUp is the only one defined here.
 */
package world.respect.shared.navigation

sealed class NavCommand {

    class PopUp : NavCommand()
}
