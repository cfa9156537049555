/*
 * A character filter that decodes entities while reading, driven by an EntityState machine.
 * Characters that may belong to an entity are held in two 32-char CharQueues until the state
 * decides what to emit. Queued output is drained one char per read call before more input is
 * taken. read() loops until it can return a char whose state is settled, and the bulk read just
 * repeats single reads.
 */
package com.mivorio.dev182190.app566415;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

public final class EntityDecodingReader
        extends FilterReader
{
    private EntityState state;
    private CharQueue entityBuffer;
    private CharQueue pendingBuffer;

    public EntityDecodingReader(Reader reader)
    {
        super(reader);
        this.state = EntityState.NORMAL;
        this.entityBuffer = new CharQueue(32);
        this.pendingBuffer = new CharQueue(32);
    }

    @Override
    public final int read()
            throws IOException
    {
        int ch;
        do
        {
            // When one char is left and it is '&', it stays queued and the state becomes IN_AMP,
            // so reading continues into a new entity instead of returning it.
            if (this.state == EntityState.FLUSHING_WITHIN_AMP)
            {
                if (this.pendingBuffer.size == 1)
                {
                    if (this.pendingBuffer.peek() != '&') {
                        return this.pendingBuffer.poll();
                    }
                    this.state = EntityState.IN_AMP;
                }
                else
                {
                    if (this.pendingBuffer.size > 0) {
                        return this.pendingBuffer.poll();
                    }
                    this.state = EntityState.NORMAL;
                }
            }
            else if (this.state == EntityState.FLUSHING)
            {
                if (this.pendingBuffer.size > 0) {
                    return this.pendingBuffer.poll();
                }
                this.state = EntityState.NORMAL;
            }
            ch = this.in.read();
            EntityState nextState;
            if (ch != -1)
            {
                nextState = this.state.next((char) ch, this.entityBuffer, this.pendingBuffer);
            }
            else
            {
                // end of input: hand out whatever is left of an unfinished entity
                if (this.state.hasPendingEntity()) {
                    EntityState.finishEntity(this.pendingBuffer);
                }
                nextState = this.pendingBuffer.size > 0 ? EntityState.FLUSHING : EntityState.NORMAL;
            }
            this.state = nextState;
        } while ((this.state == EntityState.FLUSHING) || (this.state == EntityState.FLUSHING_WITHIN_AMP) || (this.state.hasPendingEntity()));
        return ch;
    }

    @Override
    public final int read(char[] buffer, int offset, int length)
            throws IOException
    {
        int end = offset + length;
        int k;
        for (k = offset; k < end; k++)
        {
            int m = read();
            if (m == -1) {
                break;
            }
            buffer[k] = ((char) m);
        }
        // Returns how many chars were stored, or -1 when none were, which includes a zero length.
        return k - offset > 0 ? k - offset : -1;
    }
}
