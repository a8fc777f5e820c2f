package unnamed;

enum ShellCommand {

    /**
     * Passed as an argument array with an absolute path, so no shell parsing or PATH lookup
     * happens.
     */
    check_su_binary(new String[] {"/system/xbin/which", "su"});

    String[] command;

    ShellCommand(String[] command) {
        this.command = command;
    }
}
