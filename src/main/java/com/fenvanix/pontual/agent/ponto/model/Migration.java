/*
 * Holds one migration: its numeric id and its lists of update and rollback commands. All three
 * fields are final and set only by the constructor, which keeps the list references as given
 * without copying them.
 */
package com.fenvanix.pontual.agent.ponto.model;

import java.util.List;

/**
 * Migração do banco de dados local: comandos de atualização e de rollback.
 */
public class Migration {

  private final int id;
  private final List<String> updateCommands;
  private final List<String> rollbackCommands;

  public Migration(int id, List<String> updateCommands, List<String> rollbackCommands) {
    this.id = id;
    this.updateCommands = updateCommands;
    this.rollbackCommands = rollbackCommands;
  }

  public int getId() {
    return id;
  }

  public List<String> getUpdateCommands() {
    return updateCommands;
  }

  public List<String> getRollbackCommands() {
    return rollbackCommands;
  }

}
